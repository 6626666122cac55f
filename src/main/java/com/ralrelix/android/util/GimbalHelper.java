package com.ralrelix.android.util;

public interface GimbalHelper {
}

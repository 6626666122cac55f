package com.ralrelix.android.util;

public interface Settings {
}

package com.ralrelix.android.util;

public class TimeHelper implements Config {
}

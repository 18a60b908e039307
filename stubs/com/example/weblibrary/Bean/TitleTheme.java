// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): title theme.
package com.example.weblibrary.Bean;

public enum TitleTheme {
    black, white
}

// Replacement for the XBanner (androidx) API that the app calls: page transition kinds.
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default
}

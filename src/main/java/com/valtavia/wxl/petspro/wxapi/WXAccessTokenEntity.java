package com.valtavia.wxl.petspro.wxapi;

/**
 * WeChat OAuth access-token reply. WXEntryActivity only declares a field of this type and never
 * fills it, so no members are needed.
 */
public class WXAccessTokenEntity {
}

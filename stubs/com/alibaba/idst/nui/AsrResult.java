// Stand-in for the Alibaba NUI speech SDK (outside service, not available here): recognition result holder.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;
}

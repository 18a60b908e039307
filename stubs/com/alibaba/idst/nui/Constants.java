// Stand-in for the Alibaba NUI speech SDK (outside service, not available here): the enums the app uses.
package com.alibaba.idst.nui;

public class Constants {
    public enum VadMode { TYPE_P2T }

    public enum LogLevel { LOG_LEVEL_VERBOSE }

    public enum NuiEvent { EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_RESULT, EVENT_ASR_ERROR }

    public enum AudioState { STATE_OPEN, STATE_CLOSE, STATE_PAUSE }

    public enum NuiVprEvent { VPR_EVENT_ERROR }
}

// Stand-in for the Alibaba NUI speech SDK (outside service, not available here): keyword result type.
package com.alibaba.idst.nui;

public class KwsResult {
}

// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): a message
// handed to the chat screen.
package com.example.weblibrary.Bean;

public class WebProphetMessage {
    private String img;
    private String msg;
    private String type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.valtavia.wxl.petspro.info;

import java.io.Serializable;

/** Image item: imgurl from the server, img_id = uploaded file id. */
public class ImgResp implements Serializable {
    private int img_id;
    private String imgurl;

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}

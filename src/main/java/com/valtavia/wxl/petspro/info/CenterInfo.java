/*
 * Models another user's public page as three parts parsed together from one JSON object: the
 * profile in UserInfoBean, their square posts in SquareListBean and their questions in
 * QuestionListBean. Each list part pairs a num count with an ArrayList of items. Square posts
 * carry their images as ImgResp lists, while questions reuse QuestionInfo. Every class is a plain
 * holder with getters and setters and no logic, and a part missing from the JSON stays null.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Another user's public page (User/user_centen). */
public class CenterInfo {
    /**
     * Each of the three parts is null when the JSON lacks its key, so reading into a nested field
     * needs a null check first.
     */
    private UserInfoBean user_info;
    private SquareListBean square_list;
    private QuestionListBean question_list;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public SquareListBean getSquare_list() {
        return square_list;
    }

    public void setSquare_list(SquareListBean square_list) {
        this.square_list = square_list;
    }

    public QuestionListBean getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(QuestionListBean question_list) {
        this.question_list = question_list;
    }

    /**
     * Profile of the viewed user. city_id and county_id are Strings here, unlike the int region
     * ids in AddressResp, so comparing the two needs a conversion.
     */
    public static class UserInfoBean {
        private int id;
        private String username;
        private String head_icon;
        private String bref;
        private String sex;
        private String city_id;
        private String county_id;
        /**
         * The follow and content flags are ints and read as 0 when missing.
         */
        private int is_follow;
        private int is_question;
        private int is_square;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHead_icon() {
            return head_icon;
        }

        public void setHead_icon(String head_icon) {
            this.head_icon = head_icon;
        }

        public String getBref() {
            return bref;
        }

        public void setBref(String bref) {
            this.bref = bref;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getCounty_id() {
            return county_id;
        }

        public void setCounty_id(String county_id) {
            this.county_id = county_id;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_question() {
            return is_question;
        }

        public void setIs_question(int is_question) {
            this.is_question = is_question;
        }

        public int getIs_square() {
            return is_square;
        }

        public void setIs_square(int is_square) {
            this.is_square = is_square;
        }
    }

    /**
     * num and list are independent fields; nothing here keeps num equal to list.size().
     */
    public static class SquareListBean {
        private int num;
        private ArrayList<ListBean> list;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        public void setList(ArrayList<ListBean> list) {
            this.list = list;
        }

        /**
         * One square post with its author's name and icon, text, optional video, images and
         * counters.
         */
        public static class ListBean {
            private int id;
            private String content;
            private String create_time;
            private String head_icon;
            private String username;
            private String video;
            /**
             * Stays null, not empty, when the JSON has no imgarr array, so iterating it needs a
             * null check.
             */
            private ArrayList<ImgResp> imgarr;
            private int comment_num;
            private int like_num;
            /**
             * like_num and is_like are separate fields; changing one does not update the other.
             */
            private int is_like;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getHead_icon() {
                return head_icon;
            }

            public void setHead_icon(String head_icon) {
                this.head_icon = head_icon;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public ArrayList<ImgResp> getImgarr() {
                return imgarr;
            }

            public void setImgarr(ArrayList<ImgResp> imgarr) {
                this.imgarr = imgarr;
            }

            public int getComment_num() {
                return comment_num;
            }

            public void setComment_num(int comment_num) {
                this.comment_num = comment_num;
            }

            public int getLike_num() {
                return like_num;
            }

            public void setLike_num(int like_num) {
                this.like_num = like_num;
            }

            public int getIs_like() {
                return is_like;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }
        }
    }

    /**
     * Questions reuse QuestionInfo. As in SquareListBean, num is stored apart from the list and
     * need not match its size.
     */
    public static class QuestionListBean {
        private int num;
        private ArrayList<QuestionInfo> list;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ArrayList<QuestionInfo> getList() {
            return list;
        }

        public void setList(ArrayList<QuestionInfo> list) {
            this.list = list;
        }
    }
}

/*
 * Holds one job listing as an int id plus plain strings, with getters and setters that only read
 * or write the fields. Every descriptive value, including age, edu, money, distance and work_time,
 * is text kept as sent, so sorting or filtering by any of them needs parsing first.
 */
package com.valtavia.wxl.petspro.info;

/** Job list row (Sign/job_list). */
public class ZhaopinInfo {
    private int id;
    private String name;
    private String company_name;
    private String logo;
    private String content;
    /**
     * Distance is text: comparing "900" with "1200" as strings puts "1200" first, so parse it
     * before sorting.
     */
    private String distance;
    private String age;
    private String edu;
    private String money;
    /**
     * Free text; nothing here splits it into a start and an end.
     */
    private String work_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }
}

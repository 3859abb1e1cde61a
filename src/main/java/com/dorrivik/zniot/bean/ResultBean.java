/*
 * General response holder that extends BaseBean, so msg and code come with it, and implements
 * Serializable. Nearly all fields are strings, including counts, coordinates and paging values;
 * only dataList, shujuInfoList, pingjunList and urls are lists.
 */
package com.dorrivik.zniot.bean;

import java.io.Serializable;
import java.util.List;

public class ResultBean extends BaseBean implements Serializable {



    public String id;
    public String nickname;
    public String name;
    public String icon;
    public String gongsi;
    public String zhuzhanghao;
    public String apptoken;
    public String baojing;
    public String baojingtongzhi;
    public String baojingduanxing;
    public String baojingemail;
    public String baojinggongzhonghao;
    public String zhiling;
    public String phone;
    public String address;
    public String latitude;
    public String longitude;
    public String gongzhonghaoopenid;
    public String gongzhonghaoisshouquan;
    public String weixinappisshouquan;
    public String iosisshangjia;
    public String anzhuoisshangjia;
    public String aiinfo;
    public String hfinfo;
    public String duanxinnum;
    public String duanxinnumzengsong;
    public String danciprice;
    public String ishave;
    public String email;
    public String isdingshi;
    public String iscaozuo;
    public String msid;
    public String bianhao;
    public String zaixian;
    public String lixian;
    public String uid;
    public String typename;
    public String sf;




    /**
     * Spelled the same as the matching field in DataListBean; a mapper that binds by field name
     * needs this exact spelling.
     */
    public String lixianisbaojign;


    public String chongfutime;

    public String state;
    public String starttime;
    public String endtime;
    public String infos;

    /**
     * Paging values are strings here as well, so computing pages needs parsing first.
     */
    public String totalPage;
    public String totalCount;

    public List<DataListBean> dataList;
    public List<ShujuInfoList> shujuInfoList;
    /**
     * Reuses ShujuInfoList, so both lists share one element shape.
     */
    public List<ShujuInfoList> pingjunList;


    public String zongshu;

    public List<String> urls;


}

/*
 * One row of a list payload, reached through dataList in DataBean and ResultBean. Every field is a
 * string except isCheck and shujuInfoList, so numbers, times and flags must be parsed by whoever
 * reads them. It nests ShujuInfoList entries and implements Serializable.
 */
package com.dorrivik.zniot.bean;

import java.io.Serializable;
import java.util.List;

public class DataListBean  implements Serializable {

    public String id;
    public String name;
    public String title;
    public String price;
    public String num;
    public String sf;
    public String city;
    public String region;
    public String address;
    public String nickname;
    public String phone;
    public String createDate;
    public String type;
    public String uid;
    public String auditstate;
    public String detail;
    public String state;
    public String isshow;
    public String infos;
    public String shebeiid;
    public String icon;
    public String starttime;
    public String endtime;
    public String bianhao;
    public String shebeibianhao;
    public String shebeiname;
    public String fangshi;
    public String baijingneirong;
    public String startnum;
    public String endnum;
    public String shebeiTypename;
    public String typename;
    public String mac;
    public String characterUUID;
    public String serviceUUID;
    public String dangqian;
    public String danwei;
    public String msid;
    public String synum;
    public String zsnum;
    public String zuid;
    public String znickname;
    public String zphone;
    public String zuidi;
    public String zuigao;
    public String infotype;
    public String jujuereason;
    public String content;
    public String neirong;
    public String saddress;
    public String beizhu;
    public String chuanganqi;
    public String chongfutime;
    public String isdingshi;
    public String iscaozuo;
    public List<ShujuInfoList> shujuInfoList;

    public String lixianisbaojign;
    public String pinjunzhi;
    public String isbaojing;
    public String baojingfangshi;

    /**
     * The only boolean field; it starts false on each new instance, while the string fields start
     * null.
     */
    public boolean isCheck;

    /**
     * Both a latitude/longitude pair and a lat/lng pair exist as separate fields; a reader must
     * check which pair the payload filled, because nothing here copies one to the other.
     */
    public String latitude;


    public String longitude;


    public String sregion;


    public String scity;


    public String sprovince;

    public String lat;


    public String lng;

    public String province;
}

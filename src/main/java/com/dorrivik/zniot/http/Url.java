/*
 * Builds the full addresses of the app's backend endpoints and H5 pages as static strings, all
 * derived from one base read from the "zniot.base" system property, with a built-in default when
 * it is unset. API endpoints hang off IP (base plus "/api"), and the web pages hang off WebIP (the
 * bare base). Every field is computed once, when the class is initialized, and Java runs static
 * initializers in textual order. So IP and WebIP must stay declared above the fields that use
 * them. Because the fields are public and non-final, assigning IP or WebIP later does not change
 * the strings already built from them.
 */
package com.dorrivik.zniot.http;

public class Url {


    /**
     * The property is read here at class initialization, so it must be set before the class is
     * first touched. For example, with zniot.base set to "B", IP becomes "B/api" and login below
     * becomes "B/api/v1/login".
     */
    public static String IP = System.getProperty("zniot.base", "http://203.0.113.10/app") + "/api";
    /**
     * Reads the same property again without "/api" and serves as the root for the agreementHtml
     * pages below. Those pages share one path and differ only in the id query parameter.
     */
    public static String WebIP = System.getProperty("zniot.base", "http://203.0.113.10/app");
    //--------------------------h5地址----------------------
    public static String YHXY = WebIP + "/display/agreementHtml?id=1";//用户协议
    public static String YSZC = WebIP + "/display/agreementHtml?id=2";//隐私政策
    public static String GYWM = WebIP + "/display/agreementHtml?id=3";//关于我们
    public static String FWXY = WebIP + "/display/agreementHtml?id=4";//服务协议
    public static String DXCZ = WebIP + "/display/agreementHtml?id=7";//短信充值






    //--------------------公共接口--------------------------
    public static String sendSms = IP + "/sendSms" ;                               //获取验证码
    /**
     * Like sendSms, this sits directly under "/api" with no "/v1" segment, unlike the account and
     * device endpoints that follow.
     */
    public static String uploadFiles = IP + "/uploadFiles";                        //图片上传



    //--------------------登录注册--------------------------
    public static String login = IP + "/v1/login";                                 //登录
    /**
     * Register and forgetPassword share the "/v1" prefix with login, so changing that prefix means
     * editing each field.
     */
    public static String register = IP + "/v1/register";                           //注册
    public static String forgetPassword = IP + "/v1/forgetPassword";               //忘记密码


    //--------------------设备相关--------------------------
    public static String shebei_page = IP + "/v1/shebei_page";                     //设备列表分页
    public static String shebei_details_bybianhao = IP + "/v1/shebei_details_bybianhao";//设备详情通过编号获取
    public static String shebei_add = IP + "/v1/shebei_add";                       //添加设备
    public static String shebei_add_applezizhanghao = IP + "/v1/shebei_add_applezizhanghao";//添加苹果子账号
    public static String userinfo = IP + "/v1/userinfo";                           //用户信息
    public static String shebei_details = IP + "/v1/shebei_details";               //设备基础信息
    public static String user_update = IP + "/v1/user_update";                     //修改用户信息
    public static String duanxin_chongzhitaocang_list = IP + "/v1/duanxin_chongzhitaocang_list";//短信服务充值列表
    public static String duanxin_chongzhi = IP + "/v1/duanxin_chongzhi";           //申请短信充值
    public static String user_baojingshezhi = IP + "/v1/user_baojingshezhi";        //用户报警设置
    public static String duanxin_record_page = IP + "/v1/duanxin_record_page";      //短信记录分页
    public static String zizhanghao_shezhi_page = IP + "/v1/zizhanghao_shezhi_page";//子账号设置列表分页
    public static String message_page = IP + "/v1/message_page";                    //消息列表分页
    public static String message_shenhe = IP + "/v1/message_shenhe";                //消息审核通过
    public static String shebei_update_name = IP + "/v1/shebei_update_name";        //设备名称修改
    public static String shebei_baojing_set = IP + "/v1/shebei_baojing_set";//智能家电报警设置
    public static String shebei_baojingset_update_lixianbaojing = IP + "/v1/shebei_baojingset_update_lixianbaojing";//更新离线报警设置
    public static String shebei_baojingset_update_dange = IP + "/v1/shebei_baojingset_update_dange";//更新单项报警设置
    public static String shebei_zhiling_set = IP + "/v1/shebei_zhiling_set";       //设备控制指令
    public static String shebei_zhiling_set_update = IP + "/v1/shebei_zhiling_set_update";//编辑设备控制指令
    public static String shebei_update_address = IP + "/v1/shebei_update_address";//修改设备地址
    public static String shebei_zizhanghao_page = IP + "/v1/shebei_zizhanghao_page";// 分享列表
    public static String shebei_zizhanghao_update_iscaozuo = IP + "/v1/shebei_zizhanghao_update_iscaozuo";//开启关闭子账号权限
    public static String shebei_zizhanghao_jiebang = IP + "/v1/shebei_zizhanghao_jiebang";//删除分享用户
    public static String sousuo_member = IP + "/v1/sousuo_member";                 //搜索分享用户
    public static String shebei_zizhanghao_add = IP + "/v1/shebei_zizhanghao_add";//添加分享用户
    public static String shebei_lishibaojing_page = IP + "/v1/shebei_lishibaojing_page";//历史报警
    public static String shebei_zhiling_set_update_open_close = IP + "/v1/shebei_zhiling_set_update_open_close";//编辑开关状态
    /**
     * By their comments, the head endpoints return a list's header and the page endpoints its
     * data. The "2" variants repeat the pair for real-time rather than historical information.
     */
    public static String shebei_info_head = IP + "/v1/shebei_info_head";//历史信息列表头部
    public static String shebei_info_page = IP + "/v1/shebei_info_page";//历史信息列表数据
    public static String shebei_info_head2 = IP + "/v1/shebei_info_head2";//实时信息列表头部
    public static String shebei_info_page2 = IP + "/v1/shebei_info_page2";//实时信息列表分页
    public static String shebei_baojingset_update = IP + "/v1/shebei_baojingset_update";//开关报警设置
    public static String shebei_zhiling_state = IP + "/v1/shebei_zhiling_state";        //设备开关指令状态
    public static String shebei_info_lanya_save = IP + "/v1/shebei_info_lanya_save";    //蓝牙数据保存
    public static String shebei_info_lanya_page = IP + "/v1/shebei_info_lanya_page";    //蓝牙数据分页
    public static String send_ai = IP + "/v1/send_ai";                                  //AI情景模式-执行智能调节数据请求接口



    public static String zhuxiao = IP + "/v1/zhuxiao";                             //注销




    //----------------单机版相关接口------------------------
    public static String canshuset = IP + "/canshuset";                            //单机版-参数查询接口
    /**
     * Like canshuset, this sits directly under "/api" without "/v1", while the queued export on
     * the next line does carry "/v1". The two export paths therefore cannot be moved together by
     * changing one prefix.
     */
    public static String info_daochu = IP + "/info_daochu";                        //单机版-导出接口
    public static String info_daochu_queue = IP + "/v1/info_daochu_queue";          //导出数据入队列







}

package com.mirodor.aimeishow.views.customer_new;

/**
 * 客户基础资料的各项可选值
 */
public class MFTBasicCustomerData {


    /**
     * 头皮状况
     */
    public static String[] toupi = new String[]{
            "非常健康", "容易出油", "比较干燥", "头皮问题(脱发、头屑等)"
    };

    /**
     * 发质状况
     */
    public static String[] fazhi = new String[]{
            "干枯毛躁", "脆弱易断", "发尾分叉", "细软扁塌", "粗硬发质", "暗淡无光", "烫染受损", "非常健康"
    };

    /**
     * 发型状况
     */
    public static String[] faxin = new String[]{
            "满意现状", "过度服帖", "过于蓬松", "不易整理", "其它问题"
    };

    /**
     * 烫染经历
     */
    public static String[] rantang = new String[]{
            "过敏体质", "烫染过敏", "洗色经历", "习惯游泳", "自行染发"
    };


    /**
     * 清洁频率
     */
    public static String[] qingjie = new String[]{
            "每日洗发", "隔日洗发", "每周两次", "每周一次"
    };


    /**
     * 护理习惯
     */
    public static String[] hulixiguang = new String[]{
            "每日洗后", "五次洗后", "每月一次", "从不护理"
    };

    /**
     * 护理方式
     */
    public static String[] hulifangshi = new String[]{
            "洗后护发素", "在家使用发膜", "进店护理"
    };

    /**
     * 吹整工具
     */
    public static String[] chuizhengtool = new String[]{
            "无工具", "烫染过敏", "离子夹", "电卷棒", "吹风机", "烘罩", "发卷", "圆梳"
    };


    /**
     * 自行打理
     */
    public static String[] zixingdali = new String[]{
            "戴发饰", "束发", "披发", "自然干", "电吹干", "进店打理", ""
    };


    /**
     * 在家打理
     */
    public static String[] zaijiadali = new String[]{
            "5~15分钟", "15~30分钟", "30~60分钟", "1小时以上"
    };


    /**
     * 希望改变
     */
    public static String[] xiwanggaibian = new String[]{
            "不做改变", "稍作改变", "较大改变"
    };


    /**
     * 色系
     */
    public static String[] sexi = new String[]{
            "黑白灰", "红黄橙", "蓝绿紫", "驼色棕色咖啡", "其它"
    };


    /**
     * 脸型
     */
    public static String[] lianxin = new String[]{
            "鹅蛋", "瓜子", "圆形"
    };


}

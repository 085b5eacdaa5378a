package com.talvitec.baozi.bean;

/**
 * 关于我们/用户协议（页面只声明了此类型的字段）
 */
public class AboutOrXieyiBean extends BaseBean {
}

package net.bravitec.util;

/**
 * 应用配置常量
 */
public class AppConfig {
    /**
     * 客服电话：没有专属客服手机号（staffMobile）时拨打
     */
    public static final String defaultPhone = "400-000-0000";
}

package com.solretro.daolibrary.config;

public class DBConfig {
    /**
     * 数据库名
     */
    public static final String DB_NAME = "health_bracelet.db";
}

package com.selroza.library.config;

/**
 * Description:  系统的一些全局的配置变量，不跟服务端交互 <br>
 */
public class Configuration {
    /** 列表显示每页固定条数。 */
    public static final int PAGE_SIZE = 20;
}

/*
 * Each getLogger call builds a new Logger holding the class's simple name; nothing is cached.
 */
package cn.brivara.global.core.util;

/**
 * 按类取的日志对象：只记下类名作标签，没有打印日志的方法
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }
}

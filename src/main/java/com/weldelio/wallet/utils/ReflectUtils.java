package com.weldelio.wallet.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ReflectUtils {

    /**
     * 返回类及其父类声明的全部属性名
     */
    public static ArrayList<String> getAllFieldName(Class<?> clazz) {
        ArrayList<String> names = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * 设置属性值（obj为null时设置静态属性）；设置不了的属性（如final、基本类型设null）打印异常后跳过
     */
    public static void setFieldValue(Class<?> clazz, Object obj, String fieldName, Object value) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (NoSuchFieldException e) {
                // 在父类中继续查找
            } catch (Exception e) {
                Logger.d("ReflectUtils", "can not set " + fieldName + ": " + e);
                return;
            }
        }
    }
}

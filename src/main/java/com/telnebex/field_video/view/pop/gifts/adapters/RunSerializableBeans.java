/*
 * Wraps one arbitrary object under the key "obj" in a serializable map, puts that wrapper into an
 * Android Bundle under "objKey", and later unwraps it. The create methods build the wrapper. Both
 * getObjBundle overloads read "objKey" back and pass through getObjBen to reach the value. The
 * typed variants return the value only when its class's canonical name equals the requested
 * class's.
 */
package com.telnebex.field_video.view.pop.gifts.adapters;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RunSerializableBeans implements Serializable {
    /**
     * 参数集合
     */
    public Map<String, Object> paramObjects;

    public Map<String, Object> getParamObjects() {
        return paramObjects;
    }

    public void setParamObjects(Map<String, Object> paramObjects) {
        this.paramObjects = paramObjects;
    }

    /**
     * 创建一个obj对象
     */
    public static RunSerializableBeans createObjBean(Object obj) {
        RunSerializableBeans runSerializableBeans = new RunSerializableBeans();
        Map<String, Object> params = new HashMap<>();
        params.put("obj", obj);
        runSerializableBeans.setParamObjects(params);
        return runSerializableBeans;
    }

    /**
     * 创建一个包
     */
    public static Bundle createObjBudle(Object obj) {
        RunSerializableBeans runSerializableBeans = new RunSerializableBeans();
        Map<String, Object> params = new HashMap<>();
        params.put("obj", obj);
        runSerializableBeans.setParamObjects(params);
        Bundle model = new Bundle();
        // Both getObjBundle overloads read this same key, so it must stay in step with them.
        model.putSerializable("objKey", runSerializableBeans);
        return model;
    }

    /**
     * 从bundle中获取对象
     */
    public static Object getObjBundle(Bundle model) {
        RunSerializableBeans beans = (RunSerializableBeans) model.getSerializable("objKey");
        return beans.getObjBen();
    }

    /**
     * 从bundle中获取对象
     */
    public static <T> T getObjBundle(Bundle model, Class<T> clazz) {
        if (model == null) {
            throw new IllegalAccessError("bundle 为空");
        }
        RunSerializableBeans beans = (RunSerializableBeans) model.getSerializable("objKey");
        Object obj = beans.getObjBen();
        // The match is by exact canonical name, not by assignability. A String requested as
        // Object.class, or a subclass instance requested as its parent, yields null. A wrapped
        // null also yields null.
        if (obj != null && obj.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
            System.out.println(clazz.getCanonicalName());
            return (T) obj;
        }
        return null;
    }

    /**
     * 强制转换为指定的类型
     */
    public static <T> T transformObject(Object obj, Class<T> clazz) {
        if (obj != null && obj.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
            System.out.println(clazz.getCanonicalName());
            return (T) obj;
        }
        return null;
    }


    /**
     * Returns null when the map has no "obj" entry. Throws only when the map itself was never set.
     */
    public Object getObjBen() {
        if (getParamObjects() != null) {
            Object obj = getParamObjects().get("obj");
            return obj;
        }
        throw new IllegalAccessError("返回为空");
    }
}

/*
 * Turns the fields of a parameter class into request parameters by reflection. getParamsList reads
 * the fields declared by the runtime subclass and expands map fields into one pair per entry.
 * getParamString and toHttpEntity encode that list as UTF-8 form data. getSortParamsList can
 * reorder a list by name, because reflection returns fields in no set order.
 */
package com.dranebex.boxpostman.web.core;

import com.dranebex.boxpostman.util.Logging;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 参数基础类。将公有参数添加到此类。
 */
public class BaseParam {

    /**
     * 参数排序比较器。
     */
    public class StringComparator<T> implements Comparator<T> {

        @Override
        public int compare(T lhs, T rhs) {
            // Both arguments must be Strings. The order is String.compareTo, so it is
            // case-sensitive and "B" sorts before "a".
            return ((String) lhs).compareTo((String) rhs);
        }
    }

    /**
     * 规范参数格式。
     * 
     * @return 格式化后的参数串
     */
    protected String getParamString() {

        // Gives name=value pairs joined by &, in getParamsList order, not sorted.
        return URLEncodedUtils.format(getParamsList(), "UTF-8");

    }

    /**
     * 获取当前参数类的参数列表。
     * 
     * @return 参数列表。
     */
    protected List<BasicNameValuePair> getParamsList() {

        Class<?> clazz = getClass();
        LinkedList<BasicNameValuePair> paramsList = new LinkedList<BasicNameValuePair>();
        // Reads only fields declared by the runtime class itself, static ones included. Fields
        // inherited from superclasses are not read.
        Field[] fields = clazz.getDeclaredFields();

        // 获取参数
        Object value = null;
        String name = null;
        for (Field field : fields) {
            try {
                // 获取类型
                Class<?> type = field.getType();

                // 设置可查询
                field.setAccessible(true);

                // 获取值、名
                value = field.get(this);
                name = field.getName();

                // True when the declared type is Map, HashMap, LinkedHashMap or a supertype of
                // them such as Object. A TreeMap field falls to the else branch and is sent as one
                // string like {a=1}.
                if (type.isAssignableFrom(Map.class) || type.isAssignableFrom(HashMap.class)
                        || type.isAssignableFrom(LinkedHashMap.class)) {
                    // A null map, or a non-map value in an Object field, throws here. The catch
                    // logs it and the field adds no pair.
                    Map<Object, Object> map = (Map<Object, Object>) value;
                    Iterator<Object> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        Object key = iterator.next();

                        paramsList.add(new BasicNameValuePair(String.valueOf(key), String.valueOf(map
                                .get(key))));
                        String logString = String.format("Map param %s:%s", String.valueOf(key),
                                String.valueOf(map.get(key)));
                        Logging.debug(logString);
                    }
                } else {
                    // A null value becomes the text "null".
                    paramsList.add(new BasicNameValuePair(name, String.valueOf(value)));
                    String logString = String.format("param %s:%s", name, String.valueOf(value));
                    Logging.debug(logString);
                }
            } catch (IllegalArgumentException e) {
                Logging.debug(e.getMessage());
            } catch (IllegalAccessException e) {
                Logging.debug(e.getMessage());
            } catch (Exception e) {
                Logging.debug(e.getMessage());
            }

        }
        return paramsList;
    }

    /**
     * 规范参数格式。按首字母将参数排序。
     * 
     * @return 排序后的参数列表
     */
    protected LinkedList<BasicNameValuePair> getSortParamsList(LinkedList<BasicNameValuePair> list) {

        // Null and one-element lists come back as the same object. Otherwise a new list is built
        // and the argument is left unchanged.
        if (null == list || list.size() <= 1) {
            return list;
        }

        int size = list.size();
        LinkedList<BasicNameValuePair> resultList = new LinkedList<BasicNameValuePair>();
        String[] arrayNames = new String[size];
        
       
        for (int i=0; i<size; i++) {
            arrayNames[i] = list.get(i).getName();
        }

        // 按字母升序排
        Arrays.sort(arrayNames, new StringComparator<String>());

        // 根据排序名称，查找原始list中pair，并添加
        for (int i=0; i<size; i++) {
            // Each sorted name takes the first pair with that name, so duplicates repeat the first
            // pair: [b=1, a=2, a=3] gives [a=2, a=2, b=1].
            for (int j=0; j<size; j++) {
                if (arrayNames[i].equals(list.get(j).getName()))
                {
                    resultList.add(list.get(j));
                    break;
                }
            }
        }
        
        list = resultList;
        
        return list;
    }

    /**
     * 转换到HttpEntity的辅助。
     * 
     * @return HttpEntity
     */
    public HttpEntity toHttpEntity() {
        
        // 获取参数
        List<BasicNameValuePair> paramsList = getParamsList();

        // 转换
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logging.debug(e.getMessage());
        }

        // Null only if UTF-8 were unsupported, and every Java runtime must support it.
        return entity;
    }
}

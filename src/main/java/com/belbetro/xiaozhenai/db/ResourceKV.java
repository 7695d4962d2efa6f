/*
 * A read-only entity: it has no setters, so its fields are filled by reflection, as BaseDaoImpl
 * does. Its getters convert the stored text. getType and getUnit turn null into "", and the two
 * list getters parse options and numlist on each call into fresh, mutable lists.
 */
package com.belbetro.xiaozhenai.db;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.annotation.Table;
import com.belbetro.xiaozhenai.entity.Option;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资料项取值规则的缓存表(mpb.db): name 字段名, rgroup 分组(1 本人 2 筛选 3 择偶),
 * type "select"(选项)或 "number"(数值), unit 单位, options 选项的 json, numlist 可选数值(逗号分隔)
 */
@Table(name = "t_resourcekv")
public class ResourceKV implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "name", length = 50)
    private String name;
    @Column(name = "title", length = 50)
    private String title;
    @Column(name = "rgroup", length = 10)
    private String rgroup;
    @Column(name = "type", length = 20)
    private String type;
    @Column(name = "unit", length = 20)
    private String unit;
    @Column(name = "options", length = 2000)
    private String options;
    @Column(name = "numlist", length = 2000)
    private String numlist;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public List<Option> getOptionList() {
        if (options == null || options.equals("")) {
            return new ArrayList<>();
        }
        // Gson builds the list from the stored JSON on each call, and malformed JSON makes Gson
        // throw instead of yielding an empty list.
        return new Gson().fromJson(options, new TypeToken<ArrayList<Option>>() {
        }.getType());
    }

    public List<String> getNumlist() {
        if (numlist == null || numlist.equals("")) {
            return new ArrayList<>();
        }
        // The text is split on commas with no trimming, and trailing empty parts are dropped.
        // Example: "150,160,170," gives ["150","160","170"], while " 160" keeps its space.
        return new ArrayList<>(Arrays.asList(numlist.split(",")));
    }
}

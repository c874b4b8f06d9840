/*
 * Each level shows its name as picker text and gives the level below through getList, so a cascade
 * picker walks the top bean, then ListBean, then EntityBean by index.
 */
package com.brivitro.framework.pickerview.bean;

import com.brivitro.framework.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Three-level option data (e.g. province, city, area), parsed from JSON
 * {"name":..., "list":[{"name":..., "list":[{"name":...}]}]}.
 */
public class MultiStageBean implements IPickerViewData {

    private String name;
    /**
     * Second level; each entry holds its own list of EntityBean.
     */
    private List<ListBean> list;


    public List<ListBean> getList() {
        return list;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class ListBean implements IPickerViewData {
        private String name;
        private List<EntityBean> list;


        public List<EntityBean> getList() {
            return list;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }

    /**
     * Leaf level: a name only, with no further list, and the only level with a constructor for
     * building it in code.
     */
    public static class EntityBean implements IPickerViewData {
        private String name;

        public EntityBean(String name) {
            this.name = name;
        }


        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}

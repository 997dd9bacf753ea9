/*
 * Gson maps each province onto JsonAddressBean, its children onto ChildrenBeanX cities and theirs
 * onto ChildrenBean areas, so the data nests as province, city, area. The picker shows provinces
 * through getPickerViewText, and isSelect holds the client's pick state on each province.
 */
package com.telnebex.field_video.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A province of region.json (Gson) with its cities and areas. Java because callers write the public
 * field isSelect and call getName()/setName().
 */
public class JsonAddressBean implements IPickerViewData, Serializable {
    private String id = "";
    private String name = "";
    /**
     * Has no initial value, so it stays null when the JSON gives a province no cities; check for
     * null before iterating.
     */
    private List<ChildrenBeanX> children;
    public boolean isSelect;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<ChildrenBeanX> getChildren() { return children; }
    public void setChildren(List<ChildrenBeanX> children) { this.children = children; }

    @Override
    public String getPickerViewText() {
        // The picker shows only the name; a province with no name key keeps the initial empty
        // string.
        return name;
    }

    /** A city. */
    public static class ChildrenBeanX implements Serializable {
        /**
         * The JSON uses id and name at every level; SerializedName maps them onto idX and nameX
         * here, so cities and areas are read with getIdX and getNameX, not getId and getName.
         */
        @SerializedName("id")
        private String idX = "";
        @SerializedName("name")
        private String nameX = "";
        /**
         * Areas of this city; null when the JSON has none, as with the province's list.
         */
        private List<ChildrenBean> children;

        public String getIdX() { return idX; }
        public void setIdX(String idX) { this.idX = idX; }
        public String getNameX() { return nameX; }
        public void setNameX(String nameX) { this.nameX = nameX; }
        public List<ChildrenBean> getChildren() { return children; }
        public void setChildren(List<ChildrenBean> children) { this.children = children; }

        /** An area. */
        public static class ChildrenBean implements Serializable {
            @SerializedName("id")
            private String idX = "";
            @SerializedName("name")
            private String nameX = "";

            public String getIdX() { return idX; }
            public void setIdX(String idX) { this.idX = idX; }
            public String getNameX() { return nameX; }
            public void setNameX(String nameX) { this.nameX = nameX; }
        }
    }
}

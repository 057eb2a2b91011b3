package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import java.util.List;

public class CategoryGroup {

    @FieldSerialization
    @FieldName("name")
    public String name;
    @FieldSerialization
    @FieldName("data")
    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb> category_list = null;

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb> getCategory_list() {
        return this.category_list;
    }

    public String getName() {
        return this.name;
    }
}

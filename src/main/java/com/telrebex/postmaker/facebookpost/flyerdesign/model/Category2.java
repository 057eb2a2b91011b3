package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import java.util.List;

public class Category2
{
    /**
     * Has no getter, unlike id and name, so read the public field directly. It is null until
     * filled.
     */
    @FieldSerialization
    @FieldName("category_list")
    public List<PosterTemplate2> category_list = null;
    @FieldSerialization
    @FieldName("id")
    public String id;
    @FieldSerialization
    @FieldName("name")
    public String name;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}

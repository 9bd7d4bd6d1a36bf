package com.prilevik.reciteword.db;

import com.google.gson.Gson;
import com.prilevik.reciteword.bean.DefinitionBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a word's DefinitionBean as JSON text in the DEFINITION column. A null value stays null
 * in both directions.
 */
public class DefinitionConverter implements PropertyConverter<DefinitionBean, String> {

    private final Gson gson = new Gson();

    @Override
    public DefinitionBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return gson.fromJson(databaseValue, DefinitionBean.class);
    }

    @Override
    public String convertToDatabaseValue(DefinitionBean entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return gson.toJson(entityProperty);
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.adapter;

import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.telrebex.postmaker.facebookpost.flyerdesign.stream.JsonReader;
import com.telrebex.postmaker.facebookpost.flyerdesign.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps the adapter for a declared type and may swap in an adapter chosen from the value's runtime
 * class when writing. Reads always use the declared delegate.
 */
public final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {
    public final TypeAdapter<T> delegate;
    public final Gson gson;
    public final Type type;

    public RuntimeTypeWrapper(Gson gson, TypeAdapter<T> typeAdapter, Type type2) {
        this.gson = gson;
        this.delegate = typeAdapter;
        this.type = type2;
    }

    @Override
    public T read(JsonReader jsonReader) throws IOException {
        return this.delegate.read(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, T t) throws IOException {
        TypeAdapter<T> typeAdapter = this.delegate;
        Type runtimeTypeIfMoreSpecific = getRuntimeTypeIfMoreSpecific(this.type, t);
        // Class objects are unique per loaded class, so identity tells whether the runtime class
        // differs from the declared one.
        if (runtimeTypeIfMoreSpecific != this.type) {
            TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(runtimeTypeIfMoreSpecific));
            // A reflective adapter for the runtime type only wins if the declared delegate is reflective too
            if (!(adapter instanceof ReflectiveTypeAdapterFactory.Adapter) || isReflectiveAdapter(this.delegate)) {
                typeAdapter = adapter;
            }
        }
        typeAdapter.write(jsonWriter, t);
    }

    /**
     * Only a declared Class or TypeVariable is replaced by obj.getClass(). Parameterized, array
     * and wildcard types stay as declared, and a null value keeps the declared type.
     */
    public static Type getRuntimeTypeIfMoreSpecific(Type type2, Object obj) {
        if (obj == null) {
            return type2;
        }
        return (!(type2 instanceof Class) && !(type2 instanceof TypeVariable)) ? type2 : obj.getClass();
    }

    /**
     * Follows serialization delegates until one returns itself, so a wrapper around a reflective
     * adapter still counts as reflective.
     */
    public static boolean isReflectiveAdapter(TypeAdapter<?> typeAdapter) {
        while (typeAdapter instanceof SerializationDelegatingTypeAdapter) {
            TypeAdapter<?> delegate2 = ((SerializationDelegatingTypeAdapter) typeAdapter).getSerializationDelegate();
            if (delegate2 == typeAdapter) {
                break;
            }
            typeAdapter = delegate2;
        }
        return typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }
}

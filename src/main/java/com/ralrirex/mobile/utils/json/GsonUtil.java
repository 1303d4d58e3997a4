/*
 * Wraps one Gson instance and exposes helpers that parse JSON into a class, a list or a string
 * map, and that write objects back to JSON. The instance is built with a factory that sends every
 * String read and write through a custom adapter. On reads, a JSON null for a string becomes an
 * empty string, and a number read as a string becomes its text, so {"a":1,"b":null} parses to "1"
 * and "". Callers normally use the lazily created shared instance, though the public constructor
 * also allows separate ones.
 */
package com.ralrirex.mobile.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralrirex.mobile.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * json转换
 */
public class GsonUtil {

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * build an instance.
     */
    private static GsonUtil gsonUtil;

    private Gson gson;

    public static synchronized GsonUtil getInstance() {
        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }

    public GsonUtil() {
        // Registering this factory is what makes the custom string handling apply to every String
        // field, list element and map value that Gson processes.
        gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory())
                .create();
    }

    /**
     * Any parse error, including malformed JSON or a type mismatch, is logged and turned into a
     * null result instead of being thrown, so callers must check for null.
     */
    public <T> T toModel(String json, Class<T> cls) {
        Object model = null;
        try {
            model = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error" + e.toString());
        }
        return (T) model;
    }

    /**
     * The caller passes an anonymous TypeToken subclass so the element type survives erasure; on
     * failure the result is null, not an empty list.
     */
    public <T> List<T> toModelList(String json, TypeToken<List<T>> listTypeToken) {
        List<T> list = null;
        try {
            list = gson.fromJson(json, listTypeToken.getType());
        } catch (Exception e) {
            LogUtil.e("error" + e.toString());
        }
        return list;
    }

    /**
     * Values are typed as strings, so a nested object or array value makes the string adapter
     * throw, and that error escapes here because this method has no catch; Gson returns null for
     * an empty input string.
     */
    public Map toMap(String json) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    class StringAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson that this factory does not handle the type, so every
            // non-String type falls back to Gson's own adapters.
            Class<T> rawType=(Class<T>) type.getRawType();
            if (rawType !=String.class) {
                return null;
            }

            return (TypeAdapter<T>) new StringTypeAdapter();
        }


    }

    /**
     * Declared raw so the factory can cast it to TypeAdapter<T>; write casts its value back to
     * String.
     */
    public class StringTypeAdapter extends TypeAdapter {


        @Override
        public Object read(JsonReader in) {
            return readString(in);
        }

        @Override
        public void write(JsonWriter out, Object value) {
            writeString(out,(String)value);
        }


        /**
         * A null string is written as "" so no JSON null appears for it; write errors are printed
         * and then dropped.
         */
        public void writeString(JsonWriter out, String value) {
            if (value == null) {
                try {
                    out.value("");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    out.value(value);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * If peek fails, token stays null and control falls through to nextString; an IOException
         * from nextString is rethrown as JsonSyntaxException so Gson reports it as a parse error.
         */
        public String readString(JsonReader in) {
            String value;
            JsonToken token = null;
            try {
                token = in.peek();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (token == JsonToken.NULL) {
                try {
                    in.nextNull();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                value = "";
            } else {
                try {
                    value = in.nextString();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new JsonSyntaxException(e);
                }
            }
            return value;
        }

    }

    /**
     * Uses the same String-only dispatch as StringAdapterFactory but returns StringNullAdapter,
     * which lets IO errors propagate instead of printing them.
     */
    class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }

            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    public class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }
    }

}

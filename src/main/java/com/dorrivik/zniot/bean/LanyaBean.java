/*
 * Gson target for a JSON object whose top-level key is "SOIL-821"; the SerializedName annotations
 * map hyphenated keys, which are not legal Java names, onto fields.
 */
package com.dorrivik.zniot.bean;

import com.google.gson.annotations.SerializedName;

public class LanyaBean {



    @SerializedName("SOIL-821")
    public SOIL821DTO soil821;

    public static class SOIL821DTO {

        @SerializedName("ID")
        public String id;
        /**
         * Each reading, like ID, is kept as a string, so a key missing from the JSON leaves its
         * field null rather than zero.
         */
        @SerializedName("SOIL-BAT")
        public String soilbat;
        @SerializedName("SOIL-HUM")
        public String soilhum;
        @SerializedName("SOIL-TEM")
        public String soiltem;
        @SerializedName("SOIL-EC")
        public String soilec;
        @SerializedName("SOIL-PH")
        public String soilph;
        @SerializedName("SOIL-N")
        public String soiln;
        @SerializedName("SOIL-P")
        public String soilp;
        @SerializedName("SOIL-K")
        public String soilk;
        @SerializedName("SOIL-INPP")
        public String soilinpp;
    }
}

package com.garribex.android.entity;

public interface EnvironmentConfig {

     /**
      * Ends in a slash, so resource paths are appended directly.
      */
     String BASE_URL = "https://server.streamapp.example/webApi/";

}

package com.garribex.android.entity;

public interface EnvironmentConfig {

     /**
      * Ends in a slash, so resource paths are appended directly. The system property
      * "webapi.baseUrl" points it at another server, such as one on this machine.
      */
     String BASE_URL = System.getProperty("webapi.baseUrl", "https://server.streamapp.example/webApi/");

}

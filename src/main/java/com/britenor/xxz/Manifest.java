package com.britenor.xxz;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string that other components must hold to exchange JPush messages with this
         * application.
         */
        public static final String JPUSH_MESSAGE="com.britenor.xxz.permission.JPUSH_MESSAGE";
    }
}

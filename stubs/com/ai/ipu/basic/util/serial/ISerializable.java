package com.ai.ipu.basic.util.serial;

/**
 * Stand-in for the serializer interface of an outside library that can't be had: turns a value
 * into bytes and back.
 */
public interface ISerializable {

    byte[] encode(Object value) throws Exception;

    /** Gives null for null bytes, as a read of a missing key passes. */
    Object decode(byte[] bytes) throws Exception;
}

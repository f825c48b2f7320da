package com.oblavo.babyshow.dto;

/**
 * 宝宝照片列表项. No field is read yet, so fastjson skips every key.
 */
public class MemoryInfo {
}

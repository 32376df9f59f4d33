/*
 * Empty marker event posted on EventBus when a receiver gets its first recorded audio buffer.
 */
package com.iflytek.msc;

public class RecordDataReceiver$RecordPrepared {
}

package com.jallatix.chat.model;

/**
 * A chat message of the conversation adapter's older list form (MsgListAdapter.reverse).
 */
public class ChatMsg {
}

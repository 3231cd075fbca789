// Stands in for the Hyphenate chat SDK (com.hyphenate), which needs its vendor's servers and native
// libraries and cannot run here. Only the members the app calls; messages stay in this process.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

/*
 * Stand-in for a record type of the Umeng push SDK (obfuscated as com.umeng.message.b.bs), named
 * only as a type by the agoo channel files.
 */
package com.umeng.message.b;

public class bs {
}

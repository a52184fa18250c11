/*
 * Empty abstract base type for packets given to ServerApi.send.
 */
package com.youku.base.net;

public abstract class BasePacket {
}

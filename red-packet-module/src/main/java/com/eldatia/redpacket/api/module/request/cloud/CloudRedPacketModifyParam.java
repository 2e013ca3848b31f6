package com.eldatia.redpacket.api.module.request.cloud;

/**
 * Replaces the shop's whole pool by num packets of money; checked like a create.
 */
public class CloudRedPacketModifyParam extends CloudRedPacketByCreateParam {
}

/*
 * Copies the provider's short hostname, its maximum length and the long hostname into the gateway
 * additional info, as a suspend function run with a coroutine scope.
 */
package com.jetbrains.rdserver.unattendedHost

import com.jetbrains.rdserver.unattendedHost.customization.controlCenter.GatewayAdditionalInfo
import com.jetbrains.rdserver.unattendedHost.customization.controlCenter.GatewayControlCenterProvider
import kotlinx.coroutines.CoroutineScope

class HostnameInfoUpdater(private val additionalInfo: GatewayAdditionalInfo, private val controlCenter: GatewayControlCenterProvider) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; each call reads the provider's current values once and sets them in
     * order.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        additionalInfo.hostnameShort.set(controlCenter.hostnameShort)
        additionalInfo.hostnameShortMaxLength.set(controlCenter.hostnameShortMaxLength)
        additionalInfo.hostnameLong.set(controlCenter.hostnameLong)
    }
}

package com.obnoza.app.iptv.data

/** Formata um byte do MAC de hardware como dois dígitos hexadecimais maiúsculos. */
internal object HardwareMacByteFormatter : (Byte) -> CharSequence {
    /**
     * Always two digits per byte, so 0x0A gives "0A".
     */
    override fun invoke(b: Byte): CharSequence = "%02X".format(b)
}

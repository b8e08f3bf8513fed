package com.obnoza.app.iptv.data

/** Formata um byte como dois dígitos hexadecimais maiúsculos. */
internal object HexByteFormatter : (Byte) -> CharSequence {
    /**
     * Negative bytes print unsigned: -1 gives "FF", 10 gives "0A".
     */
    override fun invoke(b: Byte): CharSequence = "%02X".format(b)
}

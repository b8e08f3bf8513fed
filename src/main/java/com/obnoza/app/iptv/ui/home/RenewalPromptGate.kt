package com.obnoza.app.iptv.ui.home

/**
 * Controla a regra do aviso de renovacao:
 * "o aviso aparece UMA vez por entrada na Home".
 */
object RenewalPromptGate {

    /**
     * Volatile, so a reset or mark on one thread is seen by a check on another.
     */
    @Volatile
    private var promptShownThisVisit: Boolean = false

    /** Chamar no inicio de cada nova entrada na Home. */
    fun resetForNewVisit() {
        promptShownThisVisit = false
    }

    /** Chamar quando o aviso de renovacao realmente abriu. */
    fun markShown() {
        promptShownThisVisit = true
    }

    fun shouldShow(): Boolean = !promptShownThisVisit
}

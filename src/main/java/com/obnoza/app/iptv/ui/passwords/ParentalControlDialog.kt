/*
 * Shows a four-digit PIN pad dialog that either checks an entered PIN with ParentalManager or sets
 * a new PIN typed twice. The two public show methods set the mode flags and callbacks, then
 * showDialog builds a fresh Dialog and wires the digit, clear and confirm buttons. Typed digits
 * collect in currentPin, which drives the four dot indicators, and the fourth digit triggers
 * confirmation. confirmPin routes to verifyPin or handleNewPinFlow by mode. Success dismisses the
 * dialog and then runs onSuccess, while cancelling with back runs onCancel.
 */
package com.obnoza.app.iptv.ui.passwords

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.obnoza.app.R
import com.obnoza.app.iptv.data.ParentalManager

class ParentalControlDialog(
    private val context: Context,
    private val parentalManager: ParentalManager
) {
    /**
     * Holds the most recently built dialog; dismiss and isShowing act only on this one.
     */
    private var dialog: Dialog? = null
    /**
     * Digits typed so far, from 0 to 4 characters; cleared on each show, after a wrong PIN, and
     * between the two entries of a new PIN.
     */
    private val currentPin = StringBuilder()
    /**
     * Assigned in initViews, so updateDots must not run before a dialog has been built.
     */
    private lateinit var dots: List<View>

    private var onSuccess: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    /**
     * isSettingNewPin picks the flow in confirmPin; confirmingPin means the first new PIN is
     * stored in firstPin and the repeat entry is awaited.
     */
    private var isSettingNewPin = false
    private var confirmingPin = false
    private var firstPin = ""

    // ===== Públicos =====

    fun showVerifyDialog(
        onSuccess: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        isSettingNewPin = false
        confirmingPin = false
        this.onSuccess = onSuccess
        this.onCancel = onCancel
        showDialog(
            context.getString(R.string.dialog_password_title),
            context.getString(R.string.dialog_password_subtitle)
        )
    }

    fun showChangePasswordDialog(
        onSuccess: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        // Resetting both values makes every change start from the first entry, even if an earlier
        // change was left halfway.
        isSettingNewPin = true
        confirmingPin = false
        firstPin = ""
        this.onSuccess = onSuccess
        this.onCancel = onCancel
        showDialog(
            "Digite a nova senha",
            "4 dígitos"
        )
    }

    // ===== Interno =====

    private fun showDialog(title: String, subtitle: String) {
        currentPin.clear()
        // A new Dialog is built on every call and replaces the reference in dialog.
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_password, null)
            setContentView(view)

            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                // Mantém a tela ligada enquanto o diálogo está aberto
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            // Runs before show so the dots and listeners exist when the dialog appears.
            initViews(view, title, subtitle)

            // Permite voltar/escape fechando o diálogo
            setCancelable(true)
            // Fires only on cancel (back key or escape); the dismiss calls after success do not
            // trigger it, so onCancel and onSuccess never both run for one cancel.
            setOnCancelListener { this@ParentalControlDialog.onCancel?.invoke() }

            show()
        }
    }

    private fun initViews(view: View, title: String, subtitle: String) {
        // Títulos
        view.findViewById<TextView?>(R.id.tvDialogTitle)?.text = title
        view.findViewById<TextView?>(R.id.tvSubtitle)?.text = subtitle

        // Indicadores
        dots = listOf(
                view.findViewById(R.id.dot1),
                view.findViewById(R.id.dot2),
                view.findViewById(R.id.dot3),
                view.findViewById(R.id.dot4)
        )
        updateDots()

        // Botões de dígito
        mapOf(
            R.id.btn_0 to "0",
            R.id.btn_1 to "1",
            R.id.btn_2 to "2",
            R.id.btn_3 to "3",
            R.id.btn_4 to "4",
            R.id.btn_5 to "5",
            R.id.btn_6 to "6",
            R.id.btn_7 to "7",
            R.id.btn_8 to "8",
            R.id.btn_9 to "9"
        ).forEach { (id, digit) ->
            view.findViewById<TextView?>(id)?.apply {
                // Each button appends its own digit; the map key is only the view id to look up.
                setOnClickListener { addDigit(digit) }
                // Garante foco/click em TV e com teclado
                isFocusable = true
                isFocusableInTouchMode = true
            }
        }

        // Clear / Confirm
        view.findViewById<TextView?>(R.id.btn_clear)?.apply {
            setOnClickListener { removeDigit() }
            isFocusable = true
            isFocusableInTouchMode = true
        }

        view.findViewById<TextView?>(R.id.btn_confirm)?.apply {
            setOnClickListener { confirmPin() }
            isFocusable = true
            isFocusableInTouchMode = true
        }

        // Dá foco inicial no botão 1
        view.findViewById<TextView?>(R.id.btn_1)?.requestFocus()
    }

    private fun addDigit(digit: String) {
        // Presses after the fourth digit are ignored. Example: with "123", pressing 4 gives
        // "1234", fills all dots and confirms at once.
        if (currentPin.length < 4) {
            currentPin.append(digit)
            updateDots()

            if (currentPin.length == 4) {
                // Auto-confirma ao completar 4 dígitos
                confirmPin()
            }
        }
    }

    private fun removeDigit() {
        // On an empty PIN the clear button does nothing.
        if (currentPin.isNotEmpty()) {
            currentPin.deleteCharAt(currentPin.length - 1)
            updateDots()
        }
    }

    private fun updateDots() {
        // Dot i is filled when i is below the PIN length; with length 2, dots 0 and 1 are filled.
        dots.forEachIndexed { index, view ->
            view.setBackgroundResource(
                if (index < currentPin.length)
                    R.drawable.password_parental_filled
                else
                    R.drawable.password_parental
            )
        }
    }

    private fun confirmPin() {
        // Only reachable with fewer digits through the confirm button, since auto-confirm always
        // arrives with exactly 4.
        if (currentPin.length != 4) {
            Toast.makeText(context, "Digite 4 dígitos", Toast.LENGTH_SHORT).show()
            return
        }

        val enteredPin = currentPin.toString()

        if (isSettingNewPin) {
            handleNewPinFlow(enteredPin)
        } else {
            verifyPin(enteredPin)
        }
    }

    /**
     * Example: 1234 then 1234 saves and enables the PIN; 1234 then 4321 drops firstPin so the user
     * restarts from the first entry.
     */
    private fun handleNewPinFlow(enteredPin: String) {
        if (!confirmingPin) {
            firstPin = enteredPin
            confirmingPin = true
            currentPin.clear()
            updateDots()
            Toast.makeText(context, "Confirme a nova senha", Toast.LENGTH_SHORT).show()
        } else {
            if (enteredPin == firstPin) {
                // The PIN is stored before the lock is enabled, and the dialog closes before
                // onSuccess runs.
                parentalManager.setPin(enteredPin)
                parentalManager.setPinEnabled(true)
                Toast.makeText(context, "✅ Senha alterada com sucesso!", Toast.LENGTH_SHORT).show()
                dialog?.dismiss()
                onSuccess?.invoke()
            } else {
                Toast.makeText(context, "❌ As senhas não coincidem", Toast.LENGTH_SHORT).show()
                confirmingPin = false
                firstPin = ""
                currentPin.clear()
                updateDots()
            }
        }
    }

    private fun verifyPin(enteredPin: String) {
        // A wrong PIN clears the input and leaves the dialog open for another try.
        if (parentalManager.verifyPin(enteredPin)) {
            dialog?.dismiss()
            onSuccess?.invoke()
        } else {
            Toast.makeText(context, "❌ Senha incorreta", Toast.LENGTH_SHORT).show()
            currentPin.clear()
            updateDots()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * False when no dialog has been shown yet.
     */
    fun isShowing(): Boolean = dialog?.isShowing == true
}

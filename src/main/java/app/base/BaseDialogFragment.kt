package app.base

/**
 * The dialogs that import app.base.BaseDialogFragment extend the project's one dialog base,
 * com.obdario.common.base.BaseFragmentDialog: they override its initView and initDialog.
 */
typealias BaseDialogFragment = com.obdario.common.base.BaseFragmentDialog

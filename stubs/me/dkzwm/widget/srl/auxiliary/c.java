/* Stand-in for the SmoothRefreshLayout library (me.dkzwm.widget.srl, served by no registry): the
 * layout's scroll indicator as the header and footer views receive it (the library's short name). */
package me.dkzwm.widget.srl.auxiliary;

public interface c {
}

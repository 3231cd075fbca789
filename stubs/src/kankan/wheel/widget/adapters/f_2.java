// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the text-colour callback of its wheel, under the name its callers use.
package kankan.wheel.widget.adapters;

/** The text colours of the wheel's rows: [a] the current row's, [b] the others'. */
public interface f_2 {
    int a();

    int b();
}

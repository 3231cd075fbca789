package pagdrawable

import org.libpag.PAGComposition
import pag.PagDrawable

/**
 * PAG drawable built from a composition; setting it on a PAG view makes that view play it.
 */
class PagCompositionDrawable(composition: PAGComposition?) : PagDrawable(composition)

package params

/** One page ([page], from 1) of the home services of a category ([categoryId], [subCategoryId]). */
class RequestPage(val subCategoryId: Int, val categoryId: Int, val page: Int)

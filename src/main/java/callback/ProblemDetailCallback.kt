package callback

/**
 * A feedback problem was picked: its subject id and its title, for the problem description page.
 */
fun interface ProblemDetailCallback {
    fun onProblemClick(subjectId: Int, title: String?)
}

/*
 * Outcome of MainActivity's resume check: nothing, a review request, or the advertising path.
 */
package app.norsalia

internal enum class PromptType {
   NONE,
   GOOGLE_PLAY_REVIEW,
   ADVERTISING
}

/*
 * An edit text that, once addFormatWatcher is called, regroups its text with spaces after each
 * edit. The watcher records the text before each change and how many characters were inserted.
 * afterTextChanged skips empty or unchanged text and calls formatIdCardText, which strips all
 * spaces, inserts new ones and moves the cursor. The formatting flag stops the edits made during
 * formatting from starting another pass.
 */
package finals.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

class LineIDCardEditView: BaseEditText {
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    private var changeCount = 0
    private var formatting = false
    private var lastText: String? = null

    private fun formatIdCardText(editable: Editable) {
       if (!formatting){
           val selectionEnd = selectionEnd;
           val selectionStart = selectionStart;
           val change = changeCount;
           // 仅在没有选中文字时处理
           if( selectionEnd != selectionStart){
               return;
           }
           formatting = true;

           // 首先删除所有空格
           var i = 0;
           while (i < editable.length) {
               if (editable[i] == ' ') {
                   editable.delete(i, i + 1);
                   i--;
               }
               i++
           }
           // 在指定位置添加空格
           var j = 0;
           // Positions are checked in the text as it gets spaced. So 18 digits come out grouped 3,
           // 3, 4, 4 and 4, with spaces at 3, 7, 12 and 17.
           while (j < editable.length) {
               if (j == 3 || j == 7 || j == 12 || j == 17) {
                   editable.insert(j," ");
               }
               j++
           }
           // 重新设置光标位置

           var newSelection = this.selectionStart;
           // 如果是删除操作，且光标位置在空格后，需要将光标前移一位
           if (change == 0 && (newSelection == 4||newSelection == 8||newSelection == 13||newSelection == 18)) {
               newSelection--;
           }
           this.setSelection(newSelection);

           formatting = false;
       }
    }

    fun addFormatWatcher(){
        super.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = sequence?.toString()
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                changeCount = count;
            }

            override fun afterTextChanged(editable: Editable?) {
                //如果为空直接跳出
                if (editable.isNullOrEmpty()){
                    return;
                }
                // 避免重复处理同一次输入
                if (editable.toString() == lastText) {
                    return;
                }
                formatIdCardText(editable)
            }

        })
    }
}

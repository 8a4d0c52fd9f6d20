// Client functions called by the scripts that the renderers write.

// Sets a field of the form, adding it as a hidden field when the form lacks it.
function setField(form, name, value) {
  var field = form.elements[name];
  if (!field) {
    field = document.createElement('input');
    field.type = 'hidden';
    field.name = name;
    form.appendChild(field);
  }
  field.value = value;
}

// Posts the form back to the target task (empty: the current one) with the control's action id.
function submitPage(formName, targetTask, actionId, targetDepth) {
  submitToURL(formName, targetTask, actionId, targetDepth, null);
}

function submitToURL(formName, targetTask, actionId, targetDepth, url) {
  var form = document.forms[formName];
  if (typeof checkFields == 'function' && !checkFields(formName, actionId)) {
    return;
  }
  setField(form, 'targetTask', targetTask);
  setField(form, 'actionID', actionId);
  setField(form, 'targetDepth', targetDepth);
  if (url) {
    form.setAttribute('action', url);
  }
  HTMLFormElement.prototype.submit.call(form);
}

// Opens the url in the named frame or window, or in this window when none is named.
function createWindow(url, frame, features) {
  if (!frame) {
    window.location.href = url;
  } else {
    window.open(url, frame, features);
  }
}

// Checkers called by the page's checkFields(formID, actionID).
function check_required(formID, fieldID, required) {
  var field = document.forms[formID].elements[fieldID];
  if (field && field.value == '') {
    alert('Please fill in this field.');
    field.focus();
    return false;
  }
  return true;
}

function check_int(formID, fieldID, required) {
  var field = document.forms[formID].elements[fieldID];
  if (!field || (field.value == '' && !required)) {
    return true;
  }
  if (!/^-?[0-9]+$/.test(field.value)) {
    alert('Please enter a whole number.');
    field.focus();
    return false;
  }
  return true;
}

var check_long = check_int;

// Tree menu: XMLTree declares the menu and its items, then calls redrawTree().
var treeMenus = [];

function JSTreeMenuItem(name, caption, script, icon) {
  this.name = name;
  this.caption = caption;
  this.script = script;
  this.icon = icon;
  this.items = [];
}

JSTreeMenuItem.prototype.add = function (item) {
  this.items.push(item);
};

function JSTreeMenu(name, caption, script, icon) {
  JSTreeMenuItem.call(this, name, caption, script, icon);
  treeMenus.push(this);
}

JSTreeMenu.prototype.add = JSTreeMenuItem.prototype.add;

function treeNode(item) {
  var li = document.createElement('li');
  if (item.icon) {
    var img = document.createElement('img');
    img.src = item.icon;
    img.alt = '';
    li.appendChild(img);
  }
  var label = document.createElement(item.script ? 'a' : 'span');
  label.appendChild(document.createTextNode(item.caption));
  if (item.script) {
    label.href = '#';
    label.onclick = function () {
      eval(item.script);
      return false;
    };
  }
  li.appendChild(label);
  if (item.items.length > 0) {
    var ul = document.createElement('ul');
    for (var i = 0; i < item.items.length; i++) {
      ul.appendChild(treeNode(item.items[i]));
    }
    li.appendChild(ul);
  }
  return li;
}

// Draws each declared menu, in place of its earlier drawing or at the end of the page so far.
function redrawTree() {
  for (var i = 0; i < treeMenus.length; i++) {
    var id = 'tree_' + treeMenus[i].name;
    var holder = document.getElementById(id);
    if (!holder) {
      holder = document.createElement('ul');
      holder.id = id;
      holder.className = 'tree';
      document.body.appendChild(holder);
    }
    holder.innerHTML = '';
    holder.appendChild(treeNode(treeMenus[i]));
  }
}
